// Stand-in of Minecraft 1.21.1: a fixed-size list whose empty slots hold a default value.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    /**
     * A null fill is not rejected here, unlike Minecraft, which refuses a null default.
     */
    public static <E> NonNullList<E> withSize(int size, E fill) { return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill))); }
    @Override public E get(int i) { return list.get(i); }
    @Override public E set(int i, E value) { return list.set(i, java.util.Objects.requireNonNull(value)); }
    @Override public int size() { return list.size(); }
}
