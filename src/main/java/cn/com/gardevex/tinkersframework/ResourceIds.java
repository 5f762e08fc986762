/*
 * Groups integer resource ids into nested holders by kind. ProgressDialogHelper passes the layout,
 * widget and style ids to Dialog, setContentView and findViewById.
 */
package cn.com.gardevex.tinkersframework;

public final class ResourceIds {

	public static final class StringIds {

		public static final int app_name = 2131230753;
		
		public static final int hello_world = 2131230917;
	}

	public static final class LayoutIds {
		public static final int activity_main = 2130968620;
		
		public static final int dialog_progress = 2130968655;
	}

	/**
	 * Ids of views found inside an inflated layout, such as the dialog background that
	 * ProgressDialogHelper makes clickable.
	 */
	public static final class WidgetIds {

		public static final int progress_dialog_bg = 2131624486;
		
		public static final int progressBar1 = 2131624487;
	}

	public static final class StyleIds {

		public static final int VideoPlayActivity = 2131362095;
		
		public static final int like_toast_dialog_style = 2131362178;
		
	}

	public static final class DrawableIds {
		public static final int ic_launcher = 2130837681;
	}
}
