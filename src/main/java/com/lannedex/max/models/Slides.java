/*
 * Builds the onboarding pages for the AhoyOnboarder library as four cards, each with a title, a
 * description and a drawable. The single static method builds a new list on every call, so a
 * caller can change its copy without affecting later calls. The list holds play, HD, WhatsApp,
 * then streaming, in the order of the add calls.
 */
package com.lannedex.max.models;

import com.codemybrainsout.onboarder.AhoyOnboarderCard;
import com.lannedex.max.R;

import java.util.ArrayList;
import java.util.List;

public class Slides {
    public static List<AhoyOnboarderCard> getSlides(){
        AhoyOnboarderCard card1 = new AhoyOnboarderCard("Awesome Player", "One of the best player in the market, Watch all of your videos even you don't bother about the format. Experience the real quality of videos and make this as your favourite", R.drawable.play);
        AhoyOnboarderCard card2 = new AhoyOnboarderCard("Full HD", "Watch videos in full HD without optimizing its quality and also the player will add maximum quality to the video even if its not in good quality", R.drawable.hd);
        AhoyOnboarderCard card3 = new AhoyOnboarderCard("WhatsApp Videos", "Quick access to all of your WhatsApp videos, Player will automatically found all the WhatsApp videos and you can easily play them as you wish.", R.drawable.whatsapp);
        AhoyOnboarderCard card4 = new AhoyOnboarderCard("Online Streaming", "Any online video can be streamed with the player very easily and less data consumption which makes your online video streaming such a magical experience. ", R.drawable.online_streaming);

        // All four cards share one translucent background, and the value passed is a color
        // resource id, not a packed color.
        card1.setBackgroundColor(R.color.black_transparent);
        card2.setBackgroundColor(R.color.black_transparent);
        card3.setBackgroundColor(R.color.black_transparent);
        card4.setBackgroundColor(R.color.black_transparent);

        List<AhoyOnboarderCard> pages = new ArrayList<>();

        pages.add(card1);
        pages.add(card2);
        pages.add(card3);
        pages.add(card4);

        // Title and description colors are set in a loop after the adds, so any card added above
        // also gets them.
        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.white);
            page.setDescriptionColor(R.color.grey_200);
        }

        return pages;
    }
}
