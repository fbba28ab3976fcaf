package ch.steph.util;

/**
 * Is told by IniBase when one of its items changed.
 */
public interface IniChangeListener {
	void IniItemChanged(String name);
}
