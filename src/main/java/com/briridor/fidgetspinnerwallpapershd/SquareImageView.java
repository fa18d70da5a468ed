/*
 * ImageView whose height is forced to match its measured width, so each grid cell is square
 * whatever the image's aspect ratio.
 */
package com.briridor.fidgetspinnerwallpapershd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{
  public SquareImageView(Context context) {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The parent decides the width first, and that width then replaces the height.
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
  }
}
