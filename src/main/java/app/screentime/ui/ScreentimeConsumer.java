package app.screentime.ui;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * The target must be a Function1, or accept throws ClassCastException.
 */
public final class ScreentimeConsumer implements Consumer<Object> {
    public final Object target;

    public ScreentimeConsumer(Object obj) {
        this.target = obj;
    }

    @Override
    public void accept(Object obj) {
        ((Function1<Object, ?>) this.target).invoke(obj);
    }
}
