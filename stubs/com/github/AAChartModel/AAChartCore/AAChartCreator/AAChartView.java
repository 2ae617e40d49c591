// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;

/** The chart's view: holds the options last drawn and tells its callback when a point is touched. */
public class AAChartView extends View {
    public interface AAChartViewCallBack {
        void chartViewDidFinishLoad(AAChartView aaChartView);

        void chartViewMoveOverEventMessage(AAChartView aaChartView, AAMoveOverEventMessageModel messageModel);
    }

    public AAChartViewCallBack callBack;
    /** The options last drawn. */
    public AAOptions options;

    public AAChartView(Context context) { super(context); }

    public AAChartView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void aa_drawChartWithChartOptions(AAOptions chartOptions) {
        options = chartOptions;
        if (callBack != null) callBack.chartViewDidFinishLoad(this);
    }

    /** A touch on the point at index. */
    public void moveOver(int index) {
        AAMoveOverEventMessageModel message = new AAMoveOverEventMessageModel();
        message.index = index;
        if (callBack != null) callBack.chartViewMoveOverEventMessage(this, message);
    }
}
