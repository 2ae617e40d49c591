/*
 * Holds crop settings, namely an aspect ratio, a minimum size, an offset and a maximum output
 * count, created through the nested Builder, which takes the ratio and minimum size up front and
 * supplies defaults for the rest.
 */
package unnamed;

import android.util.Rational;
import androidx.core.util.Preconditions;

public final class CropOptions {
    public Rational aspectRatio;
    public int minSize;
    public int offset;
    public int maxOutput;

    public CropOptions(int maxOutput, Rational aspectRatio, int minSize, int offset) {
        this.maxOutput = maxOutput;
        this.aspectRatio = aspectRatio;
        this.minSize = minSize;
        this.offset = offset;
    }

    public Rational getAspectRatio() {
        return this.aspectRatio;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getMinSize() {
        return this.minSize;
    }

    public int getMaxOutput() {
        return this.maxOutput;
    }

    public static final class Builder {
        public final Rational aspectRatio;
        public final int minSize;
        public int offset = 0;
        /**
         * Without the setters, offset stays 0 and maxOutput stays 1.
         */
        public int maxOutput = 1;

        public Builder(Rational aspectRatio, int minSize) {
            this.aspectRatio = aspectRatio;
            this.minSize = minSize;
        }

        public CropOptions.Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public CropOptions.Builder setMaxOutput(int maxOutput) {
            this.maxOutput = maxOutput;
            return this;
        }

        public CropOptions build() {
            // Throws NullPointerException with this message when the builder got a null ratio;
            // minSize, offset and maxOutput are not checked.
            Preconditions.checkNotNull(this.aspectRatio, "The crop aspect ratio must be set.");
            return new CropOptions(this.maxOutput, this.aspectRatio, this.minSize, this.offset);
        }
    }
}
