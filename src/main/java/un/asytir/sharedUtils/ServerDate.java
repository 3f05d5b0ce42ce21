package un.asytir.sharedUtils;

import java.util.Date;

import so.kernel.core.Document;
import so.kernel.core.events.DocumentInitEvent;
import so.kernel.server.Server;

/** The server's date. */
public class ServerDate extends Date {

    /** Takes the server's date; throws when the server gives none. */
    public void initServerDate(Document doc, DocumentInitEvent e) {
        Date date = Server.getDate();
        // D_Tircarnet.init catches this, so a missing date leaves WDE unset.
        if (date == null)
            throw new IllegalStateException("The server gives no date");
        setTime(date.getTime());
    }
}
