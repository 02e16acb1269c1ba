package lu.velvino.police.single_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProportionalImageView extends AppCompatImageView {

	public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProportionalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProportionalImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpecPx, int heightMeasureSpecPx) {
		// Get the intrinsic image size
		Drawable d = getDrawable();
		// The zero-width check prevents division by zero; without a drawable, default measuring
		// applies.
		if (d != null && d.getIntrinsicWidth() > 0)
		{
			// Use the full available width
			int w = MeasureSpec.getSize(widthMeasureSpecPx);

			// Compute the height required to render the image with the correct aspect ratio
			int h = w * d.getIntrinsicHeight() / d.getIntrinsicWidth();

			setMeasuredDimension(w, h);
		}
		else
		{
			super.onMeasure(widthMeasureSpecPx, heightMeasureSpecPx);
		}
	}
}
