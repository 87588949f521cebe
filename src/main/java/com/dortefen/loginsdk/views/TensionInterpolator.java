/*
 * An interpolator that rises along a sine curve to 1 + tension at the halfway point, then falls
 * along a parabola back to exactly 1 at input 1.
 */
package com.dortefen.loginsdk.views;

import android.view.animation.OvershootInterpolator;

public class TensionInterpolator extends OvershootInterpolator {
    public TensionInterpolator(){
        super();
        this.tension=0.03f;
    }
    public TensionInterpolator(float tension){
        this.tension=tension;
    }


    private final float tension ;


    @Override
    public float getInterpolation(float input) {
     // Both branches give 1 + tension at input 0.5, so the curve is continuous there; with the
     // default 0.03 the peak is 1.03.
     if(input<.5f)
         return (float)((tension+1)*Math.sin(input*Math.PI));
        else
            return (float)(4.0f*tension*input*(input-2)+1+4*tension);

    }
}
