/*
 * Lists files recorded in the app's filelist table, filtered by a title search and by PDF or Word
 * type, in pages of 50 that are queried on a background thread and appended as the user scrolls.
 * The mode comes from the "subfix" extra; the adapter shares selectedFiles, which the OK menu
 * action returns as the "selectItems" result. resetSearch and loadFiles coordinate through
 * pageNumber, loadingMore and loadGeneration on the UI thread, so a search or pull-to-refresh
 * discards rows from loads that began earlier. A receiver for the LOADDING_FILES broadcast is
 * registered in onCreate and unregistered in onDestroy.
 */
package maker.pdf.converter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.db.DatabaseQuery;
import app.model.FileItem;
import app.pdf.adapters.WordFileAdapter;

import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;

public class WordSelectActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView pdfList;

    public WordFileAdapter fileAdapter;

    public static final int defaultPage = 0;

    public LinearLayout loadingView;
    public TextView notFoundText;
    public EditText searchInput;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Passed to the adapter by reference, so selections the adapter makes are what the OK action
     * returns.
     */
    public ArrayList<FileItem> selectedFiles = new ArrayList<FileItem>();

    /**
     * Extensions from the launching intent; only the first entry decides the PDF or Word mode.
     */
    public String[] subfix = new String[0];

    public boolean isRevision = false;

    public Button searchButton;

    public ArrayList<FileItem> files = new ArrayList<>();

    /**
     * One-based number of the next page to query; advanced only when a load's rows are applied.
     */
    public int pageNumber = 1;

    /**
     * 1 filters on PDF paths and 2 on .doc and .docx paths.
     */
    public int fileType = 1;

    /**
     * Blocks the scroll listener from starting a second load while one is running.
     */
    public boolean loadingMore = false;

    /**
     * Raised by each reset, so a load started before it drops its rows.
     */
    public int loadGeneration = 0;

    public FileRefreshReceiver receiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_select);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Show the Up button in the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        loadingView = findViewById(R.id.loadding);
        loadingView.setVisibility(View.VISIBLE);
        notFoundText = findViewById(R.id.notfound);

        searchInput = findViewById(R.id.stxt);
        refreshLayout = findViewById(R.id.sr_refresh);
        refreshLayout.setOnRefreshListener(this);

        pageNumber = 1;

        searchButton = findViewById(R.id.search_b);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
                loadFiles();
            }
        });

        subfix = (String[]) getIntent().getSerializableExtra("subfix");
        //设置界面类型
        if (subfix[0].indexOf(".pdf") != -1) {
            fileType = 1;
            actionBar.setTitle(R.string.select_pdf);
        } else {
            fileType = 2;
            actionBar.setTitle(R.string.word_to_pdf);
        }
        isRevision = getIntent().getBooleanExtra("isrev", false);

        pdfList = findViewById(R.id.pdf_list);
        pdfList.setLayoutManager(new GridLayoutManager(this, 1));
        fileAdapter = new WordFileAdapter(this, subfix, selectedFiles);
        fileAdapter.setFiles(files);

        pdfList.setAdapter(fileAdapter);
        pdfList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only on downward scrolls that reach the end: with 10 rows visible
                // from position 40 of 50, 10 + 40 >= 50 starts the next page.
                if (dy > 0) {
                    int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    //没有加载更多才自动加载
                    if (!loadingMore && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        loadingMore = true;
                        loadFiles();
                    }
                }
            }
        });
        final IntentFilter intentFilter = new IntentFilter();
        receiver = new FileRefreshReceiver();

        intentFilter.addAction("LOADDING_FILES");
        // The receiver only logs, so this broadcast does not trigger a reload.
        registerReceiver(receiver, intentFilter);
        loadFiles();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        resetSearch();
        loadFiles();
    }


    /**
     * 重置搜索
     */
    public final void resetSearch() {
        // Starting again at page 1 and bumping the generation makes any load still running drop
        // its rows when it returns.
        pageNumber = 1;
        loadGeneration++;
        files.clear();
        fileAdapter.setFiles(files);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 加载文件
     */
    public void loadFiles() {
        notFoundText.setVisibility(View.GONE);
        // Cleared here and shown again only if the whole accumulated list is still empty after the
        // load.
        loadingView.setVisibility(View.VISIBLE);
        // The page, the list and the paging flag are only read and changed on the UI thread; a
        // scroll cannot start another load until this one is done.
        loadingMore = true;
        // Page and generation are captured on the UI thread so the worker and its callback use the
        // values from when this load started.
        final int page = pageNumber;
        final int generation = loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("rsSql", "edit: " + searchInput.getText().toString());
                ArrayList<FileItem> result = new ArrayList<>();
                String searchWhere = "";
                String limit = "";
                String inputText = searchInput.getText().toString();
                // A search for O'Brien becomes "like '%O''Brien%'" after the quote is doubled.
                if (!inputText.equals("")) {
                    // 单引号转义,避免破坏SQL语句
                    searchWhere += " and title like '%" + inputText.replace("'", "''") + "%'";
                }
                if (fileType == 1) {
                    // '%pdf' matches any path ending in "pdf", with or without a dot.
                    searchWhere += " and filepath like '%pdf'";
                } else if (fileType == 2) {
                    searchWhere += " and (filepath like '%.doc' or filepath like '%.docx')";
                }

                // The row count is read first to find the last page before the list query.
                String countSql = "select count(1) as cnt from filelist where 1=1 " + searchWhere;
                ArrayList<HashMap<String, String>> queryResult = DatabaseQuery.queryRows(StartApplication.getAppContext(), countSql, new String[]{"cnt"}, null);
                boolean pageInRange = true;
                if (queryResult.size() > 0) {
                    // With 120 matching rows, maxPage is ceil(120 / 50) = 3, so page 4 skips the
                    // list query and returns no rows. If the count query returns no row, limit
                    // stays empty and every matching row is read.
                    long cnt = Integer.valueOf(queryResult.get(0).get("cnt")).intValue();

                    int maxPage = (int) Math.ceil(cnt / (50 * 1.0));
                    if (page > maxPage) {
                        //超过最大页,不再查询
                        pageInRange = false;
                    } else {
                        // Page 2 gives "limit 50,50", SQLite's offset then count form.
                        limit = " limit " + ((page - 1) * 50) + "," + 50;
                    }
                }
                if (pageInRange) {
                    // Newest entries first, by the dateline column.
                    String listSql = "select title,filepath from filelist where 1=1 " + searchWhere + " order by dateline desc " + limit;

                    Log.d("rsSql", listSql);
                    ArrayList<HashMap<String, String>> rows = DatabaseQuery.queryRows(StartApplication.getAppContext(),
                            listSql, new String[]{
                                    "title",
                                    "filepath"
                            }, null);
                    for (HashMap<String, String> row : rows) {
                        String title = row.get("title");
                        String path = row.get("filepath");
                        FileItem fileItem = new FileItem(0, title, path);

                        result.add(fileItem);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reset after this load started makes its rows stale; the newer load
                        // finishes the paging instead.
                        if (generation != loadGeneration) {
                            return;
                        }
                        // Rows are appended to the accumulated list rather than replacing it,
                        // which is how scrolling grows the grid.
                        files.addAll(result);
                        // An empty page beyond the last one still advances pageNumber when earlier
                        // rows exist; only an empty list as a whole shows the not-found text.
                        if (files.size() > 0) {
                            fileAdapter.setFiles(files);
                            pageNumber = page + 1;
                            loadingView.setVisibility(View.GONE);
                            fileAdapter.notifyDataSetChanged();
                            loadingMore = false;
                            refreshLayout.setRefreshing(false);
                        } else {
                            loadingView.setVisibility(View.GONE);
                            notFoundText.setVisibility(View.VISIBLE);
                            loadingMore = false;
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });

            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("pickview", "item id:" + item.getItemId());
        // The OK action returns the shared selection as a Serializable extra and closes the
        // screen.
        if (item.getItemId() == R.id.action_ok) {
            //点完成按钮
            Intent intentBack = new Intent();
            intentBack.putExtra("selectItems", selectedFiles);
            setResult(RESULT_OK, intentBack);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the LOADDING_FILES broadcast registered in onCreate; it only writes a log line.
     */
    public class FileRefreshReceiver extends BroadcastReceiver {
        /**
         * 接收文件刷新广播的回调方法
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("rsSql", "receive files refresh notification");
        }
    }

}
