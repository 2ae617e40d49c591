/*
 * Serialization proxy for a map: writeExternal writes a zero flags byte, the entry count, then
 * each key and value, and readExternal rebuilds a map from that layout. readResolve then returns
 * the map itself rather than this wrapper.
 */
package unnamed

internal class SerializedMap(var map: Map<*, *>) : java.io.Externalizable {
    constructor() : this(MapDefaults.emptyMap()) // required for serialization

    private fun readResolve(): Any = map

    @Throws(java.io.IOException::class, java.lang.ClassNotFoundException::class)
    override fun readExternal(input: java.io.ObjectInput) {
        val flags = input.readByte().toInt()
        if (flags != 0) throw java.io.InvalidObjectException("Unsupported flags value: $flags")
        val size = input.readInt()
        if (size < 0) throw java.io.InvalidObjectException("Illegal size value: $size.")
        val builder = MapBuilders.createMapBuilder<Any?, Any?>(size)
        // Keys and values are read back in the same alternating order that writeExternal wrote
        // them.
        repeat (size) { builder.put(input.readObject(), input.readObject()) }
        map = builder.build()
    }

    @Throws(java.io.IOException::class)
    override fun writeExternal(output: java.io.ObjectOutput) {
        output.writeByte(0) // flags
        output.writeInt(map.size)
        for ((k, v) in map) {
            output.writeObject(k)
            output.writeObject(v)
        }
    }

    companion object {
        private const val serialVersionUID: Long = 0
    }
}
