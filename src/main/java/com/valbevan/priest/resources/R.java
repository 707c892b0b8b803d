package com.valbevan.priest.resources;

public final class R {
	public static final class xml {
		public final static int adp_file_path = 0x7f080000;
	}
}
