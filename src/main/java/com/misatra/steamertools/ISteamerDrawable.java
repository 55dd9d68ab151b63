/*
 * Contract for objects drawn inside a SteamerLayer: per-frame BeforeDraw and Draw calls that
 * receive a timer, a projection and an opacity, plus a depth value and a parent layer. The shared
 * comparator orders drawables by ascending depth and treats equal depths as ties.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.math.Matrix4;

import java.util.Comparator;

public interface ISteamerDrawable {

    void BeforeDraw(long timer);

    void Draw(long timer, Matrix4 projection, float opacity);

    float GetDepth();

    void SetDepth(float depth);

    SteamerLayer getParent();

    void setParent(SteamerLayer newParent);

    public final static Comparator<ISteamerDrawable> comparator = new Comparator<ISteamerDrawable>() {
        @Override
        public int compare(ISteamerDrawable d1, ISteamerDrawable d2) {
            if (d1.GetDepth() == d2.GetDepth()) {
                return 0;
            }
            return (d1.GetDepth() < d2.GetDepth()) ? -1 : 1;
        }
    };
}
