/*
 * Treats the sizes already in a view's layout params as units of a 750 by 1134 design and rewrites
 * them as pixels for this screen. init reads the display once and stores three static factors:
 * widthScale from the shorter side, heightScale from the longer side, and fontScale from density,
 * so orientation does not change them. adaptChildren, adaptViewGroup and adaptView walk a view
 * tree and rewrite sizes, margins, padding and text in place, using the width factor unless
 * vertical is set. Until init runs every factor is zero and every adapted size becomes zero.
 */
package cn.com.gardevex.tinkersframework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * For UI Adaption: scales layout sizes and fonts against the base design size
 * 
 */
public class ScreenAdapter {

	/**
	 * 设计的基准宽
	 */
	private final static float DESIGN_WIDTH = 750.0f;
	/**
	 * 设计的基准高
	 */
	private final static float DESIGN_HEIGHT = 1134.0f;

	/**
	 * 假设device的density为x,那么在该device上的fontScale=2/x
	 */
	private final static float DENSITY_BASE = 2.0f;

	/**
	 * Added before the int cast so positive results round to nearest: with widthScale 1.44,
	 * dpToPx(11) is (int)(15.84 + 0.5) = 16.
	 */
	private final static float HALF_ROUND = 0.5f;

	/**
	 * 本机器屏幕宽
	 */
	private static int displayWidth;
	/**
	 * 本机器屏幕高
	 */
	private static int displayHeight;

	/**
	 * 宽度与基础布局宽比的比例
	 */
	private static float widthScale;

	/**
	 * 高度与基础布局高比的比例
	 */
	private static float heightScale;

	/**
	 * 字体与分辨率的比例
	 */
	private static float fontScale;

	private static Context appContext = null;

	/**
	 * 获取设备分辨率，初始化数据
	 */
	public static void init(Context context) {

		if (context == null) {
			return;
		}
		appContext = context;
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		Point point = new Point();
		ScreenAdapter.readDisplaySize(display, point);
		displayWidth = point.x;
		displayHeight = point.y;
		// Example: a 1080 by 1920 display gives widthScale 1080 / 750 = 1.44 and heightScale 1920
		// / 1134 ≈ 1.693, in either orientation.
		widthScale = getSmallerSide() / DESIGN_WIDTH;
		heightScale = getLargerSide() / DESIGN_HEIGHT;

		float density = context.getResources().getDisplayMetrics().density;
		AppLog.debug("SupportDisplay device density:" + density);

		// With density 3, fontScale = 2 / 3, so the text factor widthScale times fontScale is 1.44
		// × 0.667 = 0.96.
		fontScale = DENSITY_BASE / density;

	}

	public static int getSmallerSide() {
		return Math.min(displayWidth, displayHeight);
	}

	public static int getLargerSide() {
		return Math.max(displayWidth, displayHeight);
	}

	@SuppressLint("NewApi")
	public static void readDisplaySize(Display display, Point outSize) {
		final int version = Build.VERSION.SDK_INT;
		// getSize is used on Honeycomb and later; older versions fall back to getWidth and
		// getHeight.
		if (version >= Build.VERSION_CODES.HONEYCOMB) {
			display.getSize(outSize);
			return;
		}
		outSize.x = display.getWidth();
		outSize.y = display.getHeight();
	}

	/**
	 * 按宽度比例缩放，四舍五入取整
	 */
	public static int dpToPx(float size) {
		return (int) (size * widthScale + ScreenAdapter.HALF_ROUND);
	}

	/**
	 * Scales by the longer side: with heightScale ≈ 1.693, dpToPxVertical(100) = (int)(169.3 +
	 * 0.5) = 169.
	 */
	public static int dpToPxVertical(float size) {
		return (int) (size * heightScale + ScreenAdapter.HALF_ROUND);
	}

	/**
	 * Returns an unrounded float; with the factors above, spToPx(30) = 30 × 1.44 × 0.667 = 28.8.
	 */
	public static float spToPx(float font) {
		return font * widthScale * fontScale;
	}

	public static void setTextSizeHorizontal(TextView textView, float size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				size * ScreenAdapter.widthScale * ScreenAdapter.fontScale);
	}

	public static void setTextSizeVertical(TextView textView, float size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				size * ScreenAdapter.heightScale * ScreenAdapter.fontScale);
	}

	public static void setButtonTextSize(Button button, float size) {
		setTextSizeHorizontal(button, size);
	}

	/**
	 * Adapts each direct child and, through adaptViewGroup, all their descendants, but not the
	 * container itself; unlike adaptViewGroup it has no null check on the container.
	 */
	public static void adaptChildren(ViewGroup container, boolean vertical) {
		int childNum = container.getChildCount();

		for (int i = 0; i < childNum; i++) {
			View child = container.getChildAt(i);
			if (child instanceof ViewGroup) {
				ScreenAdapter.adaptViewGroup((ViewGroup) child, vertical);
			} else {
				ScreenAdapter.adaptView(child, vertical);
			}

		}
	}

	public static void adaptChildren(ViewGroup container) {
		adaptChildren(container, false);
	}

	public static void adaptViewGroup(ViewGroup container, boolean vertical) {
		if (container == null) {
			return;
		}

		ScreenAdapter.adaptView(container, vertical);

		int childNum = container.getChildCount();
		if (childNum == 0) {
			return;
		}

		for (int i = 0; i < childNum; i++) {
			View child = container.getChildAt(i);
			if (child instanceof ViewGroup) {
				ScreenAdapter.adaptViewGroup((ViewGroup) child, vertical);
			} else {
				ScreenAdapter.adaptView(child, vertical);
			}

		}

	}

	public static void adaptView(View view, boolean vertical) {
		// Values are changed in place and read back from the current params, so adapting one view
		// twice multiplies its sizes twice.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int height = params.height;
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are flags rather than sizes and are kept; any
		// other value, 0 included, is scaled.
		if (height != ViewGroup.LayoutParams.MATCH_PARENT
				&& height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			if (vertical) {
				params.height = ScreenAdapter.dpToPxVertical(height);
			} else {
				params.height = ScreenAdapter.dpToPx(height);
			}
		}

		int width = params.width;
		if (width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT) {
			if (vertical) {
				params.width = ScreenAdapter.dpToPxVertical(width);
			} else {
				params.width = ScreenAdapter.dpToPx(width);
			}
		}

		boolean needsAdjustMargin = false;
		// Margins live on MarginLayoutParams; this check limits the work to the two subclasses
		// handled below.
		if (params instanceof RelativeLayout.LayoutParams || params instanceof LinearLayout.LayoutParams) {
			needsAdjustMargin = true;
		}

		// margins, padding, text size and spacing are only adapted for RelativeLayout/LinearLayout children
		if (needsAdjustMargin) {
			if (params instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

				int marginLeft = layoutParams.leftMargin;
				// A margin of -1 is left as it is; every other value, 0 included, goes through the
				// scale.
				if (marginLeft != -1) {
					if (vertical) {
						layoutParams.leftMargin = ScreenAdapter.dpToPxVertical(marginLeft);
					} else {
						layoutParams.leftMargin = ScreenAdapter.dpToPx(marginLeft);
					}

				}

				int marginRight = layoutParams.rightMargin;
				if (marginRight != -1) {
					if (vertical) {
						layoutParams.rightMargin = ScreenAdapter.dpToPxVertical(marginRight);
					} else {
						layoutParams.rightMargin = ScreenAdapter.dpToPx(marginRight);
					}

				}

				int marginTop = layoutParams.topMargin;
				if (marginTop != -1) {
					if (vertical) {
						layoutParams.topMargin = ScreenAdapter.dpToPxVertical(marginTop);
					} else {
						layoutParams.topMargin = ScreenAdapter.dpToPx(marginTop);
					}

				}

				int marginBottom = layoutParams.bottomMargin;
				if (marginBottom != -1) {
					if (vertical) {
						layoutParams.bottomMargin = ScreenAdapter.dpToPxVertical(marginBottom);
					} else {
						layoutParams.bottomMargin = ScreenAdapter.dpToPx(marginBottom);
					}

				}
			} else if (params instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

				int marginLeft = layoutParams.leftMargin;
				if (marginLeft != -1) {
					if (vertical) {
						layoutParams.leftMargin = ScreenAdapter.dpToPxVertical(marginLeft);
					} else {
						layoutParams.leftMargin = ScreenAdapter.dpToPx(marginLeft);
					}

				}

				int marginRight = layoutParams.rightMargin;
				if (marginRight != -1) {
					if (vertical) {
						layoutParams.rightMargin = ScreenAdapter.dpToPxVertical(marginRight);
					} else {
						layoutParams.rightMargin = ScreenAdapter.dpToPx(marginRight);
					}

				}

				int marginTop = layoutParams.topMargin;
				if (marginTop != -1) {
					if (vertical) {
						layoutParams.topMargin = ScreenAdapter.dpToPxVertical(marginTop);
					} else {
						layoutParams.topMargin = ScreenAdapter.dpToPx(marginTop);
					}

				}

				int marginBottom = layoutParams.bottomMargin;
				if (marginBottom != -1) {
					if (vertical) {
						layoutParams.bottomMargin = ScreenAdapter.dpToPxVertical(marginBottom);
					} else {
						layoutParams.bottomMargin = ScreenAdapter.dpToPx(marginBottom);
					}

				}
			}

			// Padding is read from the view and written back in one setPadding call after all four
			// sides are scaled.
			int paddingLeft = view.getPaddingLeft();
			if (paddingLeft != -1) {
				if (vertical) {
					paddingLeft = ScreenAdapter.dpToPxVertical(paddingLeft);
				} else {
					paddingLeft = ScreenAdapter.dpToPx(paddingLeft);
				}

			}

			int paddingRight = view.getPaddingRight();
			if (paddingRight != -1) {
				if (vertical) {
					paddingRight = ScreenAdapter.dpToPxVertical(paddingRight);
				} else {
					paddingRight = ScreenAdapter.dpToPx(paddingRight);
				}

			}

			int paddingTop = view.getPaddingTop();
			if (paddingTop != -1) {
				if (vertical) {
					paddingTop = ScreenAdapter.dpToPxVertical(paddingTop);
				} else {
					paddingTop = ScreenAdapter.dpToPx(paddingTop);
				}

			}

			int paddingBottom = view.getPaddingBottom();
			if (paddingBottom != -1) {
				if (vertical) {
					paddingBottom = ScreenAdapter.dpToPxVertical(paddingBottom);
				} else {
					paddingBottom = ScreenAdapter.dpToPx(paddingBottom);
				}

			}

			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			// getTextSize returns pixels, and that pixel value is multiplied by the scale and
			// fontScale: 30 px becomes 30 × 0.96 = 28.8 px on the example display.
			if ((view instanceof EditText) || (view instanceof TextView)) {
				TextView text = (TextView) view;
				float textSize = text.getTextSize();
				if (vertical) {
					ScreenAdapter.setTextSizeVertical(text, textSize);
				} else {
					ScreenAdapter.setTextSizeHorizontal(text, textSize);
				}
			}

			if (view instanceof Gallery) {

				Gallery gallery = (Gallery) view;
				// Spacing is set to a fixed 10 design units whatever it was, using the width scale
				// even when vertical is set: 14 px with widthScale 1.44.
				gallery.setSpacing(ScreenAdapter.dpToPx(10.0f));
			}

		}

	}

	public static int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			// Reads the status bar dimension id from the platform's internal R class by reflection
			// and resolves it through the context stored by init. Any failure, such as a missing
			// class or field or init not yet run, prints the stack trace and returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = appContext.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
}
