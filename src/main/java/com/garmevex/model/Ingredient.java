/*
 * A material and a count, set together by the constructor.
 */
package com.garmevex.model;

import org.bukkit.Material;

public class Ingredient {
    public Material mat;
    public int amount;
    public Ingredient(Material m, int a) { mat = m; amount = a; }
}
