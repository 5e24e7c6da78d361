package app.callback;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;

    public GridSpacingItemDecoration(Context context, int dp, int spanCount) {
        // Converts dp to px. At 480 dpi with 8 dp, this is 3.0 * 8 = 24 px. spanCount must be
        // nonzero, or the division in getItemOffsets throws.
        this.spacing = (int) (context.getResources().getDisplayMetrics().densityDpi / 160.0f * dp);
        this.spanCount = spanCount;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float width = parent.getWidth();
        float spacingWidth = this.spacing;
        int spans = this.spanCount;
        // For width 1080, 3 spans and spacing 24: 1080/3 = 360 and (1080 - 48)/3 = 344, so
        // edgeOffset is 16.
        int edgeOffset = (parent.getWidth() / this.spanCount) - ((int) ((width - spacingWidth * (spans - 1)) / spans));
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // With 10 items and 3 spans this is 7, so positions 7, 8 and 9, the last of each column,
        // get a bottom gap.
        int bottomGapStart = parent.getAdapter().getItemCount() - this.spanCount;
        outRect.top = this.spacing;
        // The first column gets full spacing on the left. The last column mirrors it on the right.
        if (position % this.spanCount == 0) {
            outRect.left = this.spacing;
            outRect.right = edgeOffset;
        } else if ((position + 1) % this.spanCount == 0) {
            outRect.right = this.spacing;
            outRect.left = edgeOffset;
        } else {
            // Right gap is spacing minus edgeOffset when the next item ends the row, otherwise
            // half the spacing.
            int rightSpacing = (position + 2) % this.spanCount == 0 ? this.spacing - edgeOffset : this.spacing / 2;
            // The second column, right after the first, gets spacing minus edgeOffset on its left,
            // whatever order the items are laid out in.
            if (position % this.spanCount == 1) {
                outRect.left = this.spacing - edgeOffset;
            } else {
                outRect.left = this.spacing / 2;
            }
            outRect.right = rightSpacing;
        }
        if (position >= bottomGapStart) {
            outRect.bottom = this.spacing;
        } else {
            outRect.bottom = 0;
        }
    }
}
