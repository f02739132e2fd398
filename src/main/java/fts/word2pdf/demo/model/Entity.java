/*
 * Base for the model types, holding an id, a name and an update stamp, and ordered by name through
 * compareTo.
 */
package fts.word2pdf.demo.model;

public class Entity implements Comparable {

    private int id;
    private String name;
    private String updatedOn;

    public void setId(int id) {
        this.id = id;
    }

    public int compareTo(Object object) {
        if (object != null) {
            // A null argument compares as equal, giving 0; otherwise both names must be non-null
            // and the argument must be an Entity.
            return this.getName().compareTo(((Entity) object).getName());
        } else {
            return 0;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return "ID: " + id + "; Name:" + name + "; UpdatedOn:" + updatedOn;
    }


}
