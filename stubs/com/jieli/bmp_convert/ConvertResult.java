// Stand-in for the JieLi picture-conversion library's result of a conversion.
package com.jieli.bmp_convert;

public class ConvertResult {
    private final boolean success;
    private final String outputPath;

    public ConvertResult(boolean success, String outputPath) {
        this.success = success;
        this.outputPath = outputPath;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public String toString() {
        return "ConvertResult{success=" + success + ", outputPath=" + outputPath + '}';
    }
}
