/*
 * Stores int keys with their objects as Slot pairs in insertion order; reads by position return -1
 * or null when the index is out of range.
 */
import java.util.ArrayList;

final class EntryList
{
  ArrayList entries = new ArrayList();

  final void addEntry(int key, Object data)
  {
    entries.add(new Slot(key, data));
  }
  
  final int getEntryKey(int index)
  {
    if (index >= 0 && index < entries.size())
      return ((Slot)entries.get(index)).value;
    else
      return -1;
  }
  
  final Object getEntryValue(int index)
  {
    if (index >= 0 && index < entries.size())
      return ((Slot)entries.get(index)).payload;
    else
      return null;
  }
}
