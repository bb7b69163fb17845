/*
 * Builds a drag shadow from an icon view's drawable, taken from a TextView's compound drawables or
 * an ImageView's image. The shadow is sized to the view, and the touch point is its top-left
 * corner.
 */
package com.braronix.tv.launcher.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class IconDragShadowBuilder extends View.DragShadowBuilder
{
  Drawable drawable;

  public IconDragShadowBuilder(View paramView)
  {
    super(paramView);
    if ((paramView instanceof TextView))
    {
      TextView localTextView = (TextView)paramView;
      // The loop scans the left, top, right and bottom slots in turn, and each later non-null slot
      // overwrites an earlier one, so the last set drawable in that order wins.
      for (int i = 0; i < 4; i++)
        if (localTextView.getCompoundDrawables()[i] != null)
          this.drawable = localTextView.getCompoundDrawables()[i];
    }
    else if ((paramView instanceof ImageView))
    {
      this.drawable = ((ImageView)paramView).getDrawable();
    }
  }

  public final void onDrawShadow(Canvas paramCanvas)
  {
    this.drawable.draw(paramCanvas);
  }

  public final void onProvideShadowMetrics(Point paramPoint1, Point paramPoint2)
  {
    View localView = getView();
    paramPoint1.set(localView.getWidth(), localView.getHeight());
    paramPoint2.set(0, 0);
  }
}
