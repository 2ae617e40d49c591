/*
 * Extends ActivitySample with six mutable integer indices, each starting at zero.
 */
package unnamed

class IndexHolder : ActivitySample() {
    var firstIndex: Int = 0
    var secondIndex: Int = 0
    var thirdIndex: Int = 0
    var fourthIndex: Int = 0
    var fifthIndex: Int = 0
    var sixthIndex: Int = 0
}
