/*
 * Binds a list of PDF records, each a string map, to rows showing a title and a formatted date.
 * Each row gets a FileMenuListener that opens that file's action menu. The activity and files
 * fields are public because FileMenuListener reads them and removes entries from files.
 */
package app.pdf.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import maker.pdf.converter.image.R;

public class PdfFileAdapter extends RecyclerView.Adapter {

    public Activity activity;

    /**
     * This list must be set before the adapter is displayed, since getItemCount dereferences it.
     * Each map is read for filepath, title and dateline here, and for id in FileMenuListener.
     */
    public ArrayList<HashMap<String, String>> files;

    public class FileHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView datelineView;
        public ConstraintLayout lineLayout;

        public FileHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.title);
            this.datelineView = itemView.findViewById(R.id.dateline);
            this.lineLayout = itemView.findViewById(R.id.line);
        }

    }

    public PdfFileAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        //返回数据数量
        return this.files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileHolder fileHolder = (FileHolder) holder;
        // Null entries are skipped, leaving the row as it was last bound.
        HashMap<String, String> data = this.files.get(position);

        if (data != null) {
            String filePath = data.get("filepath");
            fileHolder.titleView.setText(data.get("title"));

            Date date = new Date();
            // dateline holds epoch milliseconds as a decimal string. A missing or non-numeric
            // value makes Long.valueOf throw NumberFormatException, and "0" shows as 01/Jan/1970
            // in a UTC time zone.
            date.setTime(Long.valueOf(data.get("dateline")));

            // MMM gives the abbreviated month name in the default locale.
            DateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy");

            fileHolder.datelineView.setText(dateFormat.format(date));


            fileHolder.titleView.setText(data.get("title"));
            // A new listener is made on every bind and captures this row's map, so a recycled row
            // acts on the file it now shows.
            fileHolder.lineLayout.setOnClickListener(new FileMenuListener(this, filePath, data));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_file_item, parent, false);

        return new FileHolder(v);
    }
}
