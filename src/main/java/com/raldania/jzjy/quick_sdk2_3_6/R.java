package com.raldania.jzjy.quick_sdk2_3_6;

public final class R {
	public static final class drawable {
		public static final int qk_game_load01 = 2131099788;
		public static final int qk_game_load02 = 2131099789;
		public static final int qk_game_load03 = 2131099790;
		public static final int qk_game_load04 = 2131099791;
		public static final int qk_game_load05 = 2131099792;
		public static final int qk_game_load06 = 2131099793;
		public static final int qk_game_load07 = 2131099794;
		public static final int qk_game_load08 = 2131099795;
		public static final int qk_game_loadbg = 2131099796;
		public static final int qk_game_loading = 2131099797;
	}

	/**
	 * 声明当前所需控件ID
	 */
	public static final class id {
		public static final int qk_img_loading = 2131165345;
	}

	/**
	 * 声明加载布局
	 */
	public static final class layout {
		public static final int qk_game_view_loading = 2131296322;
	}

	/**
	 * 声明使用风格
	 */
	public static final class style {
		public static final int qk_game_style_loading = 2131493253;
	}
}
