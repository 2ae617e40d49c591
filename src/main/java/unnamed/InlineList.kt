package unnamed

/**
 * 0个元素时为null, 1个元素时为元素本身, 多个元素时为ArrayList
 */
internal class InlineList<E>
{
    companion object
    {
        @JvmStatic
        fun <E> box(value: Any? = null): Any? = value

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <E> plus(acc: Any?, element: E): Any? = when
        {
            // Adding null to an empty acc returns null again, which still reads as an empty list.
            acc == null -> InlineList.box<E>(element)     //首元素
            acc is ArrayList<*> ->                                //已是列表
            {
                // The existing list is mutated in place and returned, so anyone holding acc sees
                // the new element.
                val arrayList = acc as ArrayList<E>
                arrayList.add(element)                              //放到最后
                InlineList.box<E>(acc)                          //返回原列表
            }
            else ->                                               //第2元素
            {
                // A second element promotes the single stored value to a list.
                val result = ArrayList<E>(4)                        //新建列表
                result.add(acc as E)                                //第1元素
                result.add(element)                                 //第2元素
                InlineList.box<E>(result)                           //返回新列表
            }
        }
    }
}
