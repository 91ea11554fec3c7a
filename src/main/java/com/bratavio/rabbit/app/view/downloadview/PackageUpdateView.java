/*
 * A LinearLayout subclass with no added behaviour. The shorter constructors chain to the
 * three-argument one, passing null attributes and default style 0, and setTag only delegates.
 */
package com.bratavio.rabbit.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PackageUpdateView extends LinearLayout {


  
  public PackageUpdateView(Context context) {
    this(context, null);
    
  }

  public PackageUpdateView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PackageUpdateView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setTag(Object tag) {
    super.setTag(tag);
  }
}
