/*
 * Orders H3.i_2 triples by handing the Integer field f of both to h_2.b.
 */
package com.talrivio.services;

import G2.h_2;

import H3.i_2;

import java.util.Comparator;

public final class TripleFirstComparatorAlt<T> implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return h_2.b((Integer) (((i_2) first).f), (Integer) (((i_2) second).f));
    }
}
