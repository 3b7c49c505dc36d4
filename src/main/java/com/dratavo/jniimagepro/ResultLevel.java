/*
 * Maps a raw resultValue onto a 0–99 norm by linear interpolation between 11 ascending breakpoints
 * in normData, then onto a level from minLevel to maxLevel using the thresholds in levelData. The
 * norm is cached until the result or the norm data changes, and getLevel returns -1 until
 * setLevelData has run.
 */
package com.dratavo.jniimagepro;

public class ResultLevel {

    public int level;
    public double resultValue;
    public int normValue;

    public int minLevel = 0;
    public int maxLevel = 0;
    public int[] levelData;
    public double[] normData = new double[11];
    public boolean levelDataReady;
    public boolean normValid = false;

    public ResultLevel() {
    }

    public ResultLevel(int pMinLevel, int pMaxLevel) {

        minLevel = pMinLevel;
        maxLevel = pMaxLevel;

        levelDataReady = false;

        // With the default constructor levelData stays null, so setLevelData needs this
        // constructor.
        levelData = new int[maxLevel - minLevel + 1];

        levelData[0] = 0;
        for (int i = 1; i < maxLevel - minLevel + 1; i++) {
            // Spreads the thresholds evenly: for minLevel 1 and maxLevel 5 they are 0, 20, 40, 60,
            // 80.
            levelData[i] = (int) (100 * i / (maxLevel - minLevel + 1));
        }
    }

    public int getLevel() {

        if(!levelDataReady){
            return -1;
        }

        if(!normValid){
            getNormValue();
        }

        level = maxLevel;

        // The first threshold that normValue does not exceed picks the level. With those
        // thresholds, a norm of 45 stops at i=3 and gives level 3, and a norm above 80 keeps
        // maxLevel.
        for (int i = 1; i < (maxLevel - minLevel + 1); i++) {
            if (normValue <= levelData[i]) {
                level = i - 1 + minLevel;
                break;
            }
        }

        return level;
    }

    public int getNormValue() {

        int iR;

        for (iR = 0; iR < 10; iR++) {
            if (resultValue >= normData[iR] && resultValue < normData[iR + 1]) {
                break;
            }
        }

        if (iR > 9) {
            iR = 9;
        }

        if (resultValue >= normData[10]) {
            normValue = 99;
        }
        else if (resultValue <= normData[0]) {
            normValue = 0;
        }
        else {
            // linear interpolation inside the matching norm interval
            normValue = (int) (10 * iR + (10 * (iR + 1) - 10 * iR) * (resultValue - normData[iR]) / (normData[iR + 1] - normData[iR]));
            if(normValue > 99){
                normValue = 99;
            }
        }

        normValid = true;

        return normValue;
    }

    public void setResultValue(double value) {
        resultValue = value;
        normValid = false;
    }

    public void setNormValue(int value) {
        normValue = value;
        normValid = true;
    }

    public void setLevelData(int[] out) {
        int i;
        for (i = 0; i < (maxLevel - minLevel + 1); i++) {
            levelData[i] = out[i];
        }

        normValid = false;
        levelDataReady = true;
    }

    public void setNormData(double[] out) {
        int i;

        for (i = 0; i < 11; i++) {
            normData[i] = out[i];
        }

        normValid = false;
    }

}
