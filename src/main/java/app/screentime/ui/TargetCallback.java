package app.screentime.ui;

import app.main.ui.MainErrorLambda;

import e9.a_2;

import io.sentry.g0_2;
import io.sentry.z1_2;

import java.io.Serializable;

// Used either as a consumer wrapping a MainErrorLambda or as a scope callback filling an fa.r_2
public final class TargetCallback implements a_2, z1_2 {
    public final Serializable target;

    public TargetCallback(Serializable serializable) {
        this.target = serializable;
    }

    /**
     * Only valid when target is a MainErrorLambda.
     */
    @Override
    public void accept(Object value) {
        ((MainErrorLambda) target).handle(value);
    }

    /**
     * Only valid when target is an fa.r_2. It copies the scope value into that object's field.
     */
    @Override
    public void b(g0_2 value) {
        fa.r_2 offset = (fa.r_2) target;

        offset.a = value.a();
    }
}
