package com.application.sportscapping;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission name built from the app package, so no other app shares it.
		 */
		public static final String C2D_MESSAGE = "com.application.sportscapping.permission.C2D_MESSAGE";
	}
}
