package unnamed

/**
 * A read-only list of enum constants.
 */
public interface EnumList<E : Enum<E>> : List<E>
