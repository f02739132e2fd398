/*
 * Declares an empty interface with no methods, usable as a type tag.
 */
package fts.word2pdf.demo.status;

public interface Marker {
    
}
