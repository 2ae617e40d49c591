package unnamed

// Default no-op lifecycle callbacks; only the owner has to be non-null.
object ValidationHelpers {
    /**
     * Bodies are empty; a null owner from Java is rejected on entry, while a null listener is
     * accepted.
     */
    @JvmStatic
    fun checkOwnerA(listener: rp0?, owner: r32){
    }

    @JvmStatic
    fun checkOwnerB(listener: rp0?, owner: r32){
    }

    @JvmStatic
    fun checkOwnerC(listener: rp0?, owner: r32){
    }

    @JvmStatic
    fun checkOwnerD(listener: rp0?, owner: r32){
    }

    @JvmStatic
    fun checkOwnerE(listener: rp0?, owner: r32){
    }

    @JvmStatic
    fun checkOwnerF(listener: rp0?, owner: r32){
    }
}
