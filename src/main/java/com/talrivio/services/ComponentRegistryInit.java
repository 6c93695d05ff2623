/*
 * a() builds a c_2 from a c_2.a_2 whose list a holds one new L4.a_2, with that entry's list
 * position stored in map b under the L4.a_2 class name; INSTANCE is a shared instance built with
 * argument 0.
 */
package com.talrivio.services;

import K4.c_2;

import U3.a_2;

import V3.l_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ComponentRegistryInit extends l_2 implements a_2 {

    public static final ComponentRegistryInit INSTANCE = new ComponentRegistryInit(0);

    @Override
    public final Object a() {
        c_2.a_2 builder = new c_2.a_2();
        L4.a_2 plugin = new L4.a_2();
        ArrayList plugins = builder.a;
        plugins.add(plugin);
        // Record the plugin's position under its class name
        String name = L4.a_2.class.getName();
        HashMap indexes = builder.b;
        if (!indexes.containsKey(name)) {
            indexes.put(name, new ArrayList<>());
        }
        ((List) indexes.get(name)).add(Integer.valueOf(plugins.size() - 1));
        return new c_2(builder);
    }

    public ComponentRegistryInit(int i) {
        super(i);
    }
}
