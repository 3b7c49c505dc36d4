/*
 * Declares the Java side of a native image-analysis library: the static block loads
 * JNIImageProCWCore when the class is first initialized, and every method is native and called on
 * an instance. The methods take image file paths and numeric parameters and return strings, ints,
 * an int array or doubles computed in native code. JNI binds each method by package, class, name
 * and signature, so renaming or moving any of them breaks the link with an UnsatisfiedLinkError at
 * call time.
 */
package com.dratavo.jniimagepro;

public class JNIImageProCW {



    static {
    	// If the library cannot be loaded, loadLibrary throws UnsatisfiedLinkError, class
    	// initialization fails, and no method here can be called.
    	System.loadLibrary("JNIImageProCWCore");
    }

    public native String getMakeDateJni();
    
    public native String getVersionJni();

    /**
     * Returns an int array computed natively from the image at the given path.
     */
    public native int[] getMedianJni(String aImagePath);

    public native String skinToneJni(String aImagePath, int aAdjust0);    
    
    public native String colorAverageRGBJni(int NumberROI, int r_left,int r_top, int r_width, int r_height,int m_left, int m_top,int m_width, int m_height,int l_left, int l_top);

    // analysis            
    public native double skinElasticityJni(int c, int R2);
    /**
     * skinWrinkleJni, skinWrinkleNJni and skinWrinkle2Jni share one parameter list of a gray image
     * path, eight ints and three further paths; skinWrinkle2Jni adds a trailing step, and all
     * three return a double.
     */
    public native double skinWrinkleJni(String aGrayPath, int nR1, int nR2, int arg3, int arg4, int aR, int arg6,int arg7, int arg8, String aPicOriginalPath, String aPicShowPath, String aSavePath);
    public native double skinWrinkleNJni(String aGrayPath, int nR1, int nR2, int arg3, int arg4, int aR, int arg6,int arg7, int arg8, String aPicOriginalPath, String aPicShowPath, String aSavePath);
    public native double skinWrinkle2Jni(String aGrayPath, int nR1, int nR2, int arg3, int arg4, int aR, int arg6,int arg7, int arg8, String aPicOriginalPath, String aPicShowPath, String aSavePath, int step);
    public native double skinFineWrinkleJni(String aGrayPath, String aPicOriginalPath, String aPicShowPath);
    public native double skinSebumJni(String aPicOperation,  String aPicOriginal);
    public native double skinTextureJni(String aPicOriginalPath, String aPicShowPath, String aSavePath);      
    public native double skinClarityJni(String rgbfile, boolean aIsCheckRange);
    public native double skinPigmentationJni(String rgbFile, String peakRedFile, String peakBrownFile);
    public native double skinPoreJni(String aPicOriginalfilename, String aPicPore, String aPicPoreSPILreg, String aPicTmp); 
    public native double skinRednessJni(String aPicGradientSdcardWriteableRedPeakImg, String aPicGradientSdcardWriteableRedImg, String PicGradientSdcardWriteablePlgImg);
    public native double skinSensitivityJni(String aPicGradientSdcardWriteableRedPeakImg, String aPicGradientSdcardWriteableRedImg, String PicGradientSdcardWriteablePlgImg);
    public native double skinKeratinJni(String aPicGradientSdcardWriteableRedPeakImg, String PicGradientSdcardWriteablePlgImg);
    public native double skinFutureMelaninJni(String aPicGradientSdcardWriteableRedPeakImg, String PicGradientSdcardWriteablePlgImg);
    /**
     * The three numbered porphyrin variants have identical signatures taking three file paths, so
     * callers choose between them only by method name.
     */
    public native double skinPorphyrinJni103(String AvgRBRupload_file, String HSVupload_file, String LABupload_file);
    public native double skinPorphyrinJni102(String AvgRBRupload_file, String HSVupload_file, String LABupload_file);
    public native double skinPorphyrinJni110(String AvgRBRupload_file, String HSVupload_file, String LABupload_file);
    public native double skinPorphyrinYellowJni(String AvgRBRupload_file, String PigAvgRBRupload_file, String ErupcMaskupload_file);
    public native double skinPorphyrinRedJni(String AvgRBRupload_file, String PigAvgRBRupload_file, String PfluoupMaskupload_file);
    public native double skinShineJni(String InputRGBImagePath, String RGBupload_file, String XYZupload_file);                
                
    public native int skinBlackheadJni(String aPigRbJniFileFrom, String aPigLabFileFrom, String aImageFileDest);

    /**
     * Takes three result and confidence pairs and returns a single int.
     */
    public native int getSkinAgeJni(int aResultEye, int aResultConfidenceEye, int aResultWrinkle, int aResultConfidenceWrinkle, int aResultW, int aResultConfidenceW);
    
    public native double fitzpatrickDetectionJni(String aImageFileFrom, int aType);    
    
}
