package com.talrivio.network_api.entities.categoriesv2;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A category of the rules. action 0 blocks, 1 allows (or puts it under screentime); a parent of 0
 * means a top-level category.
 */
@Keep
public class Category {
    public int id;
    public int action;
    public int parent;
    public boolean collapse;
    public boolean frozen;
    public String displayName;
    public String description;
    public List<Integer> affiliates;
}
