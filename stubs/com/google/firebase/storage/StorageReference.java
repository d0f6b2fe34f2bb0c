/* Stand-in for Firebase Storage (not served here): a reference to the storage root. */
package com.google.firebase.storage;

public class StorageReference {
}
