<?php
// Sets the new password of the posted user when the old one is right; the field checks see
// that the new one was typed twice.
session_start();
require_once __DIR__ . '/common.php';
$entry = pv_posted_entry('changepassword');
pv_report($entry, pv_check($entry));
$users = pv_users($entry);
foreach ($users as $i => $row) {
    if ($row['username'] === $_POST['username'] && password_verify($_POST['oldpassword'], $row['password'])) {
        $users[$i]['password'] = password_hash($_POST['newpassword'], PASSWORD_DEFAULT);
        pv_save_users($entry, $users);
        pv_done($entry);
    }
}
pv_report($entry, array('oldpassword' => 'The user name or the old password is wrong.'));
