/*
 * One row of a two-car comparison: an option name, whether each car has that option, and each
 * car's value for it.
 */
package com.lanmelix.model;

public class CustomCompareOption {
    /**
     * Primitives, so each side reads as unavailable until its setter runs; the value strings start
     * null, so a row can be marked available yet have no value.
     */
    boolean isFirstCarAvailable, isSecondCarAvailable;
    String firstCarValue, secondCarValue, optionName;

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public boolean isFirstCarAvailable() {
        return isFirstCarAvailable;
    }

    public void setFirstCarAvailable(boolean firstCarAvailable) {
        isFirstCarAvailable = firstCarAvailable;
    }

    public boolean isSecondCarAvailable() {
        return isSecondCarAvailable;
    }

    public void setSecondCarAvailable(boolean secondCarAvailable) {
        isSecondCarAvailable = secondCarAvailable;
    }

    public String getFirstCarValue() {
        return firstCarValue;
    }

    public void setFirstCarValue(String firstCarValue) {
        this.firstCarValue = firstCarValue;
    }

    public String getSecondCarValue() {
        return secondCarValue;
    }

    public void setSecondCarValue(String secondCarValue) {
        this.secondCarValue = secondCarValue;
    }
}
