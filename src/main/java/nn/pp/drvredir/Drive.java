package nn.pp.drvredir;

/**
 * A local drive: its name (C:, or / elsewhere) and what it holds.
 */
public class Drive {

    private String name;
    private String description;

    public Drive(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getNameAndDescription() {
        return name + "\t" + description;
    }
}
