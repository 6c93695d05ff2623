package app.screentime.ui;

import com.talrivio.fragments.screentime.LoadErrorLambda;

import e9.a_2;

/**
 * The target must be a LoadErrorLambda, or accept throws ClassCastException.
 */
public final class ScreentimeConsumer implements a_2 {
    public final Object target;

    public ScreentimeConsumer(Object obj) {
        this.target = obj;
    }

    @Override
    public void accept(Object obj) {
        ((LoadErrorLambda) this.target).handle(obj);
    }
}
