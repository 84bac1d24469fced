/*
 * Pairs a state's id and name, both final and set only by the constructor, which accepts any value
 * including null.
 */
package brinoria.diya_library.pojo;

/** One state in the state picker. */
public class StateItem {
    private final String state_id;
    private final String state_name;

    public StateItem(String state_id, String state_name) {
        this.state_id = state_id;
        this.state_name = state_name;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }
}
