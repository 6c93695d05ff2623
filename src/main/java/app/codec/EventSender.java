/*
 * Sends encoded events through one of two transports, chosen by the configured code. The
 * constructor initializes the transport factory with the default encodings and always builds
 * transport. It builds jsonTransport only when JSON is among the supported encodings, so that
 * field may stay null.
 */
package app.codec;

import android.content.Context;
import app.destination.Encodings;
import app.provider.Transport;
import app.runtime.TransportFactory;
import app.runtime.TransportSetup;
import app.transport.EncodedEvent;
import app.transport.Encoding;
import app.transport.EventTransport;
import app.transport.Priority;

public final class EventSender implements EventSink {
    public final EventInfo config;
    public Transport jsonTransport;
    public final Transport transport;

    public EventSender(Context context, EventInfo eventConfig) {
        this.config = eventConfig;
        Encodings encodings = Encodings.DEFAULT;
        TransportFactory.initialize(context);
        TransportSetup transportSetup = TransportFactory.getInstance().withEncodings(encodings);
        if (Encodings.SUPPORTED.contains(new Encoding("json"))) {
            this.jsonTransport = new Transport<>(new JsonTransportSupplier(transportSetup));
        }
        this.transport = new Transport<>(new ProtoTransportSupplier(transportSetup));
    }

    /**
     * Encodes the update with the config's code. A nonzero update priority gives Priority.DEFAULT
     * and zero gives VERY_LOW. The update must be an UpdateState or the cast fails.
     */
    public static EncodedEvent createEvent(EventInfo eventConfig, UpdateCallback update) {
        int code = eventConfig.getCode();
        UpdateState updateState = (UpdateState) update;
        if (updateState.priority != 0) {
            return new EncodedEvent<>(updateState.encode(code), Priority.DEFAULT);
        }
        return new EncodedEvent<>(updateState.encode(code), Priority.VERY_LOW);
    }

    @Override
    public final void send(UpdateCallback sampled) {
        // A nonzero code goes to transport. A zero code goes to jsonTransport, and the event is
        // dropped when that transport was never built.
        if (this.config.getCode() != 0) {
            ((EventTransport) this.transport.get()).send(EventSender.createEvent(this.config, sampled));
            return;
        }
        Transport transport = this.jsonTransport;
        if (transport != null) {
            ((EventTransport) transport.get()).send(EventSender.createEvent(this.config, sampled));
        }
    }
}
