package rosas.deamor.romanticas;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the items of a RecyclerView: each gets half the spacing on every side, so neighbours are
 * the whole spacing apart.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int halfSpacing;

  public ItemSpacingDecoration(Context context, float spacingDp) {
    // Converted to pixels, then halved and rounded: 8 dp at density 2 is 16 px, so 8 px per side.
    halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
        context.getResources().getDisplayMetrics()) / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Outer edges get the half too, so the list has half the spacing at its border.
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
