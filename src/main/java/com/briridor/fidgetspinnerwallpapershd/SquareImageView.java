package com.briridor.fidgetspinnerwallpapershd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{
  public SquareImageView(Context context) {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attributeset) {
    super(context, attributeset);
  }

  public SquareImageView(Context context, AttributeSet attributeset, int i) {
    super(context, attributeset, i);
  }

  /**
   * Height is forced to the measured width, so grid cells stay square whatever the image's aspect
   * ratio.
   */
  protected void onMeasure(int i, int j) {
    super.onMeasure(i, j);
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
  }
}
