package brinoria.matrimony_lib

/**
 * Declares only an empty companion object and no members of its own.
 */
internal class Mat_MultipartUtility {
    companion object
}
