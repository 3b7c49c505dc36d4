/*
 * Gathers the app's storage folders and two fixed integer tables in one interface, so any class
 * can read them. The folder strings are built once, when the interface is initialized, from the
 * external-storage root. Each deeper path is appended to its parent, so changing a root moves
 * every folder below it.
 */
package com.dratavo.cdb.skin.handler;

import android.os.Environment;

public interface Constants {

	// Folders under external storage. SKINLOOKPATH, CLIENT_DB_PATH and PRODUCT_DB_PATH are siblings, so a backup
	// unpacked into their parent recreates all three.
	public static final String SKINLOOKPATH = Environment.getExternalStorageDirectory() + "/DermoBellaS";
	/**
	 * Resolves to the external root plus /DermoBellaS/images. CLIENT_PATH, SAMPLEPATH and
	 * QUICK_IMAGES_PATH each add one folder below it.
	 */
	public static final String IMAGEPATH = SKINLOOKPATH + "/images";
	public static final String CLIENT_PATH = IMAGEPATH + "/clients";
	public static final String SAMPLEPATH = IMAGEPATH + "/sample";
	public static final String QUICK_IMAGES_PATH = IMAGEPATH + "/quick";
	public static final String TEMP_PATH = SKINLOOKPATH + "/temp";
	/**
	 * EMAILPATH and BACKUPPATH end in a separator, unlike the other folders, so a file name is
	 * appended to them directly.
	 */
	public static final String EMAILPATH = SKINLOOKPATH + "/email/";
	public static final String ANALYSISPATH = SKINLOOKPATH + "/analysis";
	public static final String ANALYSIS_DATAPATH = ANALYSISPATH + "/data";
	public static final String CLIENT_DB_PATH = Environment.getExternalStorageDirectory() + "/DermoBella";
	/**
	 * CLEINT_DATA_PATH sits under CLIENT_DB_PATH, not under SKINLOOKPATH.
	 */
	public static final String CLEINT_DATA_PATH = CLIENT_DB_PATH + "/data";
	public static final String PRODUCT_DB_PATH = Environment.getExternalStorageDirectory() + "/DermoPrime";
	public static final String BACKUPPATH = Environment.getExternalStorageDirectory() + "/backup/";
	public static final String PRODUCTS_COSMOCOS_PATH = SKINLOOKPATH + "/products/cosmocos";
	public static final String PRODUCTS_KLGlobal_PATH = SKINLOOKPATH + "/products/klglobal";
	public static final String PRODUCTS_Ovaco_PATH = SKINLOOKPATH + "/products/ovaco";
	public static final String PRODUCTS_YLJ_PATH = SKINLOOKPATH + "/products/ylj";
	public static final String PRODUCTS_MANZHIYAN_PATH = SKINLOOKPATH + "/products/manzhiyan";
	public static final String PRODUCTS_SAMPLE_PATH = SKINLOOKPATH + "/products/sample";
	/**
	 * dermoPrimePath is the same string as PRODUCT_DB_PATH, and the two image folders below it
	 * build on it.
	 */
	public static final String dermoPrimePath = PRODUCT_DB_PATH;
	public static final String dermoPrimeImagesPath = dermoPrimePath + "/images";
	public static final String dermoPrimeProductsPath = dermoPrimeImagesPath + "/products";

	// Average level per mode (row) and age band (column: 19 and under, 20s, 30s, 40s, 50s, 60s, 70 and over).
	public class AverageValue {
		/**
		 * Nine rows of seven values, read as LEVEL_MALE[row][column], so LEVEL_MALE[1][2] is 50. A
		 * row index above 8 or a column above 6 throws.
		 */
		public static final int[][] LEVEL_MALE = {
				{ 45, 48, 46, 43, 40, 37, 35 }, { 40, 45, 50, 55, 60, 64, 67 }, { 30, 38, 46, 54, 61, 67, 72 },
				{ 20, 28, 37, 47, 56, 64, 70 }, { 35, 40, 38, 33, 28, 24, 20 }, { 30, 35, 38, 40, 42, 44, 45 },
				{ 55, 58, 52, 47, 42, 38, 35 }, { 50, 55, 50, 45, 40, 36, 33 }, { 38, 44, 46, 44, 40, 36, 32 } };
		/**
		 * LEVEL_FEMALE and OLD_LEVEL have the same nine-by-seven shape, so one index pair reads
		 * all three tables.
		 */
		public static final int[][] LEVEL_FEMALE = {
				{ 50, 52, 49, 46, 43, 40, 38 }, { 36, 41, 46, 51, 56, 60, 63 }, { 28, 35, 43, 51, 58, 64, 69 },
				{ 18, 25, 34, 44, 53, 61, 67 }, { 32, 36, 34, 30, 25, 21, 18 }, { 28, 32, 35, 37, 39, 41, 42 },
				{ 50, 53, 48, 43, 38, 34, 31 }, { 45, 50, 46, 41, 37, 33, 30 }, { 34, 40, 42, 40, 36, 32, 28 } };
		public static final int[][] OLD_LEVEL = {
				{ 48, 50, 48, 45, 42, 39, 37 }, { 38, 43, 48, 53, 58, 62, 65 }, { 29, 37, 45, 53, 60, 66, 71 },
				{ 19, 27, 36, 46, 55, 63, 69 }, { 34, 38, 36, 32, 27, 23, 19 }, { 29, 34, 37, 39, 41, 43, 44 },
				{ 53, 56, 50, 45, 40, 36, 33 }, { 48, 53, 48, 43, 39, 35, 32 }, { 36, 42, 44, 42, 38, 34, 30 } };
	}

	// Manual focus positions: the frame-value thresholds and the focus steps per diagnosis mode.
	public class ManualFocusValue {
		/**
		 * Nine steps, equal to the first row of MF_LEVEL.
		 */
		public static final int[] mnManualLevelValue = { 100, 200, 300, 400, 500, 600, 700, 800, 900 };
		/**
		 * Thirteen rows of nine steps each. Every row climbs by 100 from its first entry, so row 1
		 * runs from 150 to 950, and rows 0, 10, 11 and 12 repeat mnManualLevelValue.
		 */
		public static final int[][] MF_LEVEL = {
				{ 100, 200, 300, 400, 500, 600, 700, 800, 900 }, { 150, 250, 350, 450, 550, 650, 750, 850, 950 },
				{ 120, 220, 320, 420, 520, 620, 720, 820, 920 }, { 140, 240, 340, 440, 540, 640, 740, 840, 940 },
				{ 160, 260, 360, 460, 560, 660, 760, 860, 960 }, { 180, 280, 380, 480, 580, 680, 780, 880, 980 },
				{ 110, 210, 310, 410, 510, 610, 710, 810, 910 }, { 130, 230, 330, 430, 530, 630, 730, 830, 930 },
				{ 170, 270, 370, 470, 570, 670, 770, 870, 970 }, { 190, 290, 390, 490, 590, 690, 790, 890, 990 },
				{ 100, 200, 300, 400, 500, 600, 700, 800, 900 }, { 100, 200, 300, 400, 500, 600, 700, 800, 900 },
				{ 100, 200, 300, 400, 500, 600, 700, 800, 900 } };
	}
}
