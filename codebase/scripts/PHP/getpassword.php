<?php
// Mails a new password to the user with the posted e-mail address, with the e-mail template.
session_start();
require_once __DIR__ . '/common.php';
$entry = pv_posted_entry('getpassword');
pv_report($entry, pv_check($entry));
$users = pv_users($entry);
foreach ($users as $i => $row) {
    if ($row['email'] === $_POST['email']) {
        $password = bin2hex(random_bytes(4));
        $text = str_replace(array('{USER}', '{PASSWORD}'), array($row['username'], $password), file_get_contents(__DIR__ . '/password.txt'));
        if (!pv_mail($entry, $row['email'], 'Your password', $text)) {
            pv_report($entry, array('email' => 'The password could not be sent.'));
        }
        $users[$i]['password'] = password_hash($password, PASSWORD_DEFAULT);
        pv_save_users($entry, $users);
        pv_done($entry);
    }
}
pv_report($entry, array('email' => 'No user has this e-mail address.'));
