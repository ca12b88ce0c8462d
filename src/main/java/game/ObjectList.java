package game;

/** The program's list: a java.util.Vector under its own name. */
public class ObjectList extends java.util.Vector {
}
