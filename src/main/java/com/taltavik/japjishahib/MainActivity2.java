/*
 * Steps through a fixed array of letter drawables on a TracingView, letting the user clear a
 * trace, skip ahead or submit it for an accuracy check. The Next button and a successful check
 * both advance the shared currentLetterIndex with a modulo wrap, so the sequence cycles without
 * end.
 */
package com.taltavik.japjishahib;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity2 extends AppCompatActivity {

    private TracingView tracingView;
    /**
     * The order of entries is the order in which letters are presented.
     */
    private int[] letterImages = {R.drawable.trace2, R.drawable.trace2, R.drawable.letter_c};
    private int currentLetterIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        tracingView = findViewById(R.id.tracing_view);
        Button nextButton = findViewById(R.id.next_button);
        Button clearButton = findViewById(R.id.clear_button);
        Button doneButton = findViewById(R.id.done_button);

        tracingView.setLetterImage(letterImages[currentLetterIndex]);

        nextButton.setOnClickListener(v -> {
            // The modulo wraps the last letter back to the first: with three entries, index 2
            // becomes (2+1)%3 = 0.
            currentLetterIndex = (currentLetterIndex + 1) % letterImages.length;
            tracingView.setLetterImage(letterImages[currentLetterIndex]);
        });

        clearButton.setOnClickListener(v -> tracingView.clearTracing());

        doneButton.setOnClickListener(v -> {
            // Feedback is compared through its string form, and only the three codes below are
            // handled; any other value leaves both the trace and the letter unchanged.
            TracingView.TracingResult result = tracingView.checkTracingAccuracy();
            if( result.feedback.toString().equals("TA")){
                tracingView.clearTracing();  //  clear trace mark
                Toast.makeText(MainActivity2.this, "Try again !", Toast.LENGTH_SHORT).show();
            }
            else if(result.feedback.toString().equals("CA")){
                tracingView.clearTracing();  //  clear trace mark
                Toast.makeText(MainActivity2.this, "Trace the entire letter.", Toast.LENGTH_SHORT).show();
            }
            else if(result.feedback.toString().equals("GJ")){
                tracingView.clearTracing();  //  clear trace mark
                // Only the "GJ" outcome advances; the other two keep the same letter so it can be
                // traced again.
                currentLetterIndex = (currentLetterIndex + 1) % letterImages.length;
                tracingView.setLetterImage(letterImages[currentLetterIndex]);
                Toast.makeText(MainActivity2.this, " Good Job !", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
