/*
 * Pairs an integer id with a name. Two pairs are equal when both id and name match, and two null
 * names count as a match.
 */
package app.model;

import java.io.Serializable;
import java.util.Objects;

public class IdNamePair implements Serializable {
    public int id;
    public String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean equals(Object obj) {
        IdNamePair idNamePair = (IdNamePair) obj;
        return idNamePair.id == this.id && Objects.equals(idNamePair.name, this.name);
    }
}
