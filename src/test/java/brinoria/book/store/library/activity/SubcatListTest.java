/*
 * Seeds the prefs as a parent category row does, with a title and a subcat JSON array, then opens
 * the subcategory list and taps its second row. The tap must store that subcategory's name as
 * books_title and the query part of its app_url as books_campaign, then start the book list.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubcatListTest {

    @Test
    public void aSubCategoryOpensItsBooks() {
        // what a category row with children stores before it opens the list
        BooksViewTest.prefs().edit().putString("books_title", "Astrology")
                .putString("subcat", "[{\"id\":\"2\",\"cname\":\"Jothidam\",\"parent\":\"1\",\"position\":\"1\","
                        + "\"app_url\":\"https://www.shop.example/shop/list.php?cat=2&grid\"},"
                        + "{\"id\":\"3\",\"cname\":\"Kolam\",\"parent\":\"1\",\"position\":\"2\","
                        + "\"app_url\":\"https://www.shop.example/shop/list.php?cat=3&grid\"}]")
                .commit();
        // The intent carries no extras; the rows come from the subcat pref seeded above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_Subcat_List.class);
        BrinoriaBookStore_Subcat_List list = Robolectric.buildActivity(BrinoriaBookStore_Subcat_List.class, intent).setup().get();
        // layOut returns the holder at adapter position 1, the second entry in the array, whose
        // position field is "2".
        BrinoriaBookStore_Subcat_List.SubcatAdapter.CategoryViewHolder row =
                (BrinoriaBookStore_Subcat_List.SubcatAdapter.CategoryViewHolder) BooksListTest.layOut(list.recyclerView, 1);
        assertEquals("Kolam", ((Button) row.button).getText().toString());

        row.card.performClick();
        assertEquals(BrinoriaBookStore_Books_list.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Kolam", BooksViewTest.prefs().getString("books_title", ""));
        // books_campaign keeps only the part of app_url after the question mark: cat=3&grid for
        // the second entry.
        assertEquals("cat=3&grid", BooksViewTest.prefs().getString("books_campaign", ""));
    }
}
