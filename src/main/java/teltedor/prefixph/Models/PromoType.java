/*
 * Empty Serializable type that carries no state of its own.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;

public class PromoType implements Serializable {
}
