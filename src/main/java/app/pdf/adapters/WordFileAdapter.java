package app.pdf.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.FileItem;
import maker.pdf.converter.image.R;
import maker.pdf.converter.ui.WordSelectActivity;

/**
 * List of recorded files on the file selection screen, one row a file with its title and path. A
 * tap on a row checks it into the selected list or takes it out again.
 */
public class WordFileAdapter extends RecyclerView.Adapter {
    public WordSelectActivity activity;
    /**
     * The activity's list of chosen files, which it returns as "selectItems".
     */
    public ArrayList<FileItem> selected;
    public ArrayList<FileItem> files;

    public class FileHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView pathView;
        public ConstraintLayout lineLayout;
        public ImageView checkIcon;

        public FileHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.pathView = itemView.findViewById(R.id.dateline);
            this.lineLayout = itemView.findViewById(R.id.line);
            this.checkIcon = itemView.findViewById(R.id.check_img);
        }
    }

    /**
     * subfix is the file types of the screen; the activity's query already keeps to them.
     */
    public WordFileAdapter(WordSelectActivity activity, String[] subfix, ArrayList<FileItem> selected) {
        this.activity = activity;
        this.selected = selected;
    }

    public void setFiles(ArrayList<FileItem> files) {
        this.files = files;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_file_item, parent, false);
        return new FileHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FileHolder fh = (FileHolder) holder;
        final FileItem item = files.get(position);
        fh.titleView.setText(item.title);
        fh.pathView.setText(item.path);
        fh.checkIcon.setVisibility(View.VISIBLE);
        // FileItem equality compares paths, so contains and remove find the file by its path.
        fh.checkIcon.setImageResource(selected.contains(item) ? R.mipmap.check : R.mipmap.uncheck);
        fh.lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.contains(item)) {
                    selected.remove(item);
                    fh.checkIcon.setImageResource(R.mipmap.uncheck);
                } else {
                    selected.add(item);
                    fh.checkIcon.setImageResource(R.mipmap.check);
                }
            }
        });
    }
}
