/*
 * Plain holder of three EntryList buffers and a history list, each created empty.
 */
import java.util.ArrayList;

final class DateBuffers {
    EntryList dayBuffer = new EntryList();
    ArrayList history = new ArrayList();
    EntryList monthBuffer = new EntryList();
    EntryList yearBuffer = new EntryList();
}
