// Stand-in for the StartApp ad SDK, which this project cannot have: a banner placeholder, one solid
// colour with the word "Ad", that the layout sizes. No ids, keys or network.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(69, 90, 100));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().density);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2, paint);
    }
}
