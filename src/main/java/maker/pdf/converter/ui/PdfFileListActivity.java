/*
 * Shows PDF files in a one-column list: the adapter is given the activity's fileItems list, the
 * progress bar is shown, and a LoadPdfListRunnable built with this activity is run on a new
 * background thread.
 */
package maker.pdf.converter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.pdf.adapters.PdfFileAdapter;
import app.callback.LoadPdfListRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import maker.pdf.converter.image.R;

public class PdfFileListActivity extends AppCompatActivity {
	public RecyclerView fileList;
	public PdfFileAdapter fileAdapter;

	/**
	 * The same list instance as fileAdapter.files; each entry is a map of string keys to string
	 * values.
	 */
	public ArrayList<HashMap<String,String>> fileItems = new ArrayList<>();
	public ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	

		setContentView(R.layout.activity_pdf_file_list);

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.pdflist);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		this.progressBar = findViewById(R.id.loadding);

		this.fileList = findViewById(R.id.pdf_list);
		this.fileList.setLayoutManager(new GridLayoutManager(this, 1));
		this.fileAdapter = new PdfFileAdapter(this);

		this.fileAdapter.files = this.fileItems;
		this.fileList.setAdapter(this.fileAdapter);

		// Made visible before the background thread starts, so it is already showing while the
		// runnable runs.
		this.progressBar.setVisibility(View.VISIBLE);
		new Thread(new LoadPdfListRunnable(this)).start();
  }

	@Override
	public boolean onSupportNavigateUp()
	{
		// Up navigation closes this activity before the default handling runs.
		finish();
		return super.onSupportNavigateUp();
	}

}
