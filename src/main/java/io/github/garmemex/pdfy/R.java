package io.github.garmemex.pdfy;

public final class R {
	private R() {}

	public static final class id {
		private id() {}

		public static int image_view = 2131296617;
		public static int progress_bar = 2131296888;
		public static int recycler_view = 2131296907;
	}

	public static final class layout {
		private layout() {}

		public static int item_image = 2131492977;
		public static int view_pdfy = 2131493085;
	}
}
